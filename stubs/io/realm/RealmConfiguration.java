// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. Only the members the app uses; the store is in Realm.java.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            // A store is read back with the classes that wrote it: there is no older schema to migrate.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
