/*
 * Immutable value holding whether a network connection is available, with value-based equality,
 * hashing and a readable string form.
 */
package de.welsarex.epostapp.features.base.network;

public final class ConnectionModel {
    private final boolean isConnected;

    public ConnectionModel(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public final boolean isConnected() {
        return this.isConnected;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ConnectionModel(isConnected=");
        stringBuilder.append(this.isConnected);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        int isConnected = this.isConnected ? 1 : 0;
        // Yields 1 when connected and 0 otherwise, so equal models hash alike.
        return isConnected != 0 ? 1 : isConnected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null or any other type fails instanceof and gives false; two models are equal exactly
        // when their flags match.
        if (obj instanceof ConnectionModel) {
            if (this.isConnected == ((ConnectionModel) obj).isConnected) {
                return true;
            }
        }
        return false;
    }
}
