/*
 * Immutable pair of user name and password, created only through its Builder. Both setters reject
 * null and clear their bit in a two-bit mask. build() throws IllegalStateException naming
 * whichever attributes are still missing, so a built instance always has both fields non-null.
 * Equality and hashing use both fields.
 */
package de.welsarex.epostapp.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Immutable pair of user name and password.
 */
public final class UserCredentials extends CredentialsBase {
    private final String name;
    private final String password;

    private UserCredentials(Builder builder) {
        name = builder.name;
        password = builder.password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof UserCredentials && equalTo((UserCredentials) another);
    }

    private boolean equalTo(UserCredentials another) {
        // Both fields are guaranteed non-null by build(), so they can be compared directly.
        return name.equals(another.name) && password.equals(another.password);
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as TokenInfo: h = 33*h + fieldHash. For example, 5381 with a name
        // hash of 1 gives 177574, and the password hash is then folded in the same way.
        int h = 5381;
        h += (h << 5) + name.hashCode();
        h += (h << 5) + password.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "UserCredentials{name=" + name + ", password=" + password + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String name;
        private String password;
        // one bit per required attribute that is not yet set
        private long initBits = 3L;

        private Builder() {}

        public final Builder setName(String name) {
            this.name = Objects.requireNonNull(name, "name");
            // The mask starts at 3. setName clears bit 1, leaving 2 until setPassword clears it to
            // 0.
            initBits &= ~1L;
            return this;
        }

        public final Builder setPassword(String password) {
            this.password = Objects.requireNonNull(password, "password");
            initBits &= ~2L;
            return this;
        }

        public UserCredentials build() {
            // For example, if only setName was called, initBits is 2 and the message ends with
            // "[password]".
            if (initBits != 0L) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new UserCredentials(this);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & 1L) != 0L) {
                attributes.add("name");
            }
            if ((initBits & 2L) != 0L) {
                attributes.add("password");
            }
            return "Cannot build UserCredentials, some of required attributes are not set " + attributes;
        }
    }
}
