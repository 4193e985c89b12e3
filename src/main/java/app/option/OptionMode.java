/*
 * Fixed set of option modes, each pairing a numeric code with enabled and visible flags.
 */
package app.option;

public class OptionMode {

    public static final OptionMode DEFAULT = new OptionMode(0, true, false);

    @Deprecated
    public static final OptionMode LEGACY = new OptionMode(1, true, true);

    public static final OptionMode PLAIN = new OptionMode(2, false, false);
    public static final OptionMode SAFE = new OptionMode(3, true, false);
    public static final OptionMode EXTENDED = new OptionMode(4, true, false);

    /**
     * Listed in code order, so VALUES[i].code equals i for these five constants.
     */
    public static final OptionMode[] VALUES = { DEFAULT, LEGACY, PLAIN, SAFE, EXTENDED };

    public final int code;

    public final boolean enabled;

    /**
     * Only LEGACY sets this flag; DEFAULT, SAFE and EXTENDED share flags and differ only by code,
     * and no equals is defined, so comparison is by identity.
     */
    public final boolean visible;

    public OptionMode(int code, boolean enabled, boolean visible) {

        this.code = code;
        this.enabled = enabled;
        this.visible = visible;
    }

}
