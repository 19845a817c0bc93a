/*
 * Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteDatabaseHook (not the real library):
 * called on each opened connection before and after the key would be applied (this stand-in applies no key).
 */
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteConnection connection);

    void postKey(SQLiteConnection connection);
}
