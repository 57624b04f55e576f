/*
 * Base type for schema migrations; each subclass applies its change in migrate.
 */
package de.welsarex.epostapp.storage.migration;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public abstract class SchemaMigration {
    abstract void migrate(DatabaseWrapper database);
}
