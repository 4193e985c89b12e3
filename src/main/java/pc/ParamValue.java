/*
 * Holds one named parameter whose value is either an int or a String, with type telling which
 * field is meant.
 */
package pc;

public class ParamValue {

    public static final int TYPE_NUMERIC = 0;
    public static final int TYPE_TEXT = 1;

    public int id;
    public String name;
    public int numericValue;
    public String textValue;
    public int type; // 类型为 TYPE_NUMERIC OR TYPE_TEXT

    /**
     * Each constructor fixes type to the kind of value it is given, leaving the other value field
     * at its default.
     */
    public ParamValue(int id, String name, int value) {
        this.id = id;
        this.name = name;
        this.numericValue = value;
        this.type = TYPE_NUMERIC;
    }

    public ParamValue(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.textValue = value;
        this.type = TYPE_TEXT;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumericValue() {
        return numericValue;
    }

    public String getTextValue() {
        return textValue;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setting either value also switches type to match; the other value field keeps whatever it
     * held, and setType changes type without touching either value.
     */
    public void setNumericValue(int numericValue) {
        this.type = TYPE_NUMERIC;
        this.numericValue = numericValue;
    }

    public void setTextValue(String textValue) {
        this.type = TYPE_TEXT;
        this.textValue = textValue;
    }

    public void setType(int type) {
        this.type = type;
    }
}
