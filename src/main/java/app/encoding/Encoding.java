/*
 * Value type that wraps a non-null encoding name; equality, hashing and the text form all depend
 * on that name alone, so two instances with the same name are interchangeable, for example as map
 * keys.
 */
package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StringHelper;

import java.util.Objects;

/**
 * An encoding identified by its name.
 */
public final class Encoding {

    @NonNull
    public final String name;

    public Encoding(@NonNull String name) {
        this.name = Objects.requireNonNull(name, "name is null");
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Encoding)) {
            return false;
        }
        Encoding other_ = (Encoding) other;
        return this.name.equals(other_.name);
    }

    @Override
    public int hashCode() {
        // Mixing the name's hash with a fixed constant keeps equal names hashing equally, which
        // matches equals.
        int h = 1000003;
        h ^= this.name.hashCode();
        return h;
    }

    @NonNull
    @Override
    public String toString() {
        return StringHelper.appendTwoToString(StringHelper.newBuilder("Encoding{name=\""), name, "\"}");
    }

}
