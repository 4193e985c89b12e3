package activity.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds an {@link Intent} from an input and parses the activity result into an output.
 *
 * @param <I> Type of the input.
 * @param <O> Type of the parsed result.
 */
public abstract class ActivityResultContract<I, O> {
    /**
     * Creates the intent to launch for the given input.
     *
     * @param context Context to use to build the intent.
     * @param input   the input to this result from the caller.
     * @return the {@link Intent} to launch.
     */
    @NonNull
    public abstract Intent createIntent(@NonNull Context context,
                                        @SuppressLint("UnknownNullness") I input);

    /**
     * Converts a result code and returned intent to {@code O}.
     *
     * @param resultCode The result code returned by the launched activity.
     * @param intent     The intent returned by the launched activity, if any.
     * @return the parsed result.
     */
    @SuppressLint("UnknownNullness")
    public abstract O parseResult(int resultCode, @Nullable Intent intent);

    /**
     * Returns a result available without launching anything, or {@code null} by default.
     *
     * @param context Context to use.
     * @param input   the input to this result from the caller.
     * @return the {@link ResultHolder} wrapping the output, or {@code null}.
     */
    @Nullable
    public ResultHolder<O> getSynchronousResult(@NonNull Context context,
                                                @SuppressLint("UnknownNullness") I input) {
        // Returning null reports that nothing is available without launching, so the intent from
        // createIntent is needed.
        return null;
    }

    /**
     * Wraps an output that is available before launching.
     *
     * @param <T> the type of the result output
     */
    public static final class ResultHolder<T> {
        /**
         * Final, so the wrapped output cannot be swapped after the holder is built; the object
         * itself is stored, not copied.
         */
        @SuppressLint("UnknownNullness")
        public final T value;

        /**
         * The holder lets a null output count as a real result: a non-null holder wrapping null
         * differs from a null return.
         */
        public ResultHolder(@SuppressLint("UnknownNullness") T value) {
            this.value = value;
        }

        @SuppressLint("UnknownNullness")
        public T getValue() {
            return this.value;
        }
    }
}
