/*
 * Builds a DataStoreName with no migrations and a scope combining the IO dispatcher with
 * JobFactory.newJob().
 */
package app.ui

public object DataStoreFactory {
    @JvmStatic
    public fun create(
            name: String,
            serializer: ProducerStore?
    ): DataStoreName {
        return DataStoreName(
                name,
                serializer,
                NoMigrations.instance,
                ScopeFactory.create(CoroutineDispatchers.io + JobFactory.newJob())
        )
    }
}
