// Stand-in for Realm Java (io.realm), which cannot run here: it needs its Gradle bytecode plugin
// and Android-only native libraries. In-memory store, only the members the app uses.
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
            // An in-memory store has no older schema to migrate.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
