/*
 * Builds one composite InfoFactory from two sources and stores it in factory. The generated
 * factory always comes first. The descriptor-based factory comes second when it can be loaded by
 * reflection, and a placeholder that supports no class takes its place otherwise. CompositeFactory
 * asks each factory in array order, and the first one that supports a class answers for it.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class ProtoFactoryHolder {
    public final InfoFactory factory;
    /**
     * Because isSupported always returns false, the composite never routes a class to this
     * messageInfoFor.
     */
    public static final InfoFactory EMPTY_FACTORY = new InfoFactory() {
        @Override
        public final MessageSchemaInfo messageInfoFor(Class<?> clazz) {
            throw new IllegalStateException("This should never be called.");
        }

        @Override
        public final boolean isSupported(Class<?> clazz) {
            return false;
        }
    };

    public ProtoFactoryHolder() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        InfoFactory[] factories = new InfoFactory[2];
        InfoFactory generatedFactory = DefaultInfoFactory.instance;

        InfoFactory descriptorFactory;
        // getInstance is static, so invoke is called with a null receiver. Any failure here, such
        // as the class being absent, falls back to the placeholder.
        try {
            descriptorFactory =
                    (InfoFactory)
                            Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                                    .getDeclaredMethod("getInstance")
                                    .invoke(null);

        } catch (Exception ignored) {
            descriptorFactory = EMPTY_FACTORY;
        }

        // Order matters: the descriptor factory only handles classes that the generated factory at
        // index 0 rejects.
        factories[1] = descriptorFactory;
        factories[0] = generatedFactory;
        CompositeFactory compositeFactory = new CompositeFactory();

        compositeFactory.factories = factories;
        Charset charset = ProtoEncoding.charset;
        this.factory = compositeFactory;
    }

    public static final class CompositeFactory implements InfoFactory {

        /**
         * Must be assigned before either method is called, since both loops read it directly.
         */
        public InfoFactory[] factories;

        @Override
        public final MessageSchemaInfo messageInfoFor(Class<?> clazz) {
            for (InfoFactory factory : factories) {
                if (factory.isSupported(clazz)) {
                    return factory.messageInfoFor(clazz);
                }
            }
            // Reached only when no factory in the array supports the class, and the message names
            // the class.
            throw new UnsupportedOperationException("No factory is available for message type: ".concat(clazz.getName()));
        }

        @Override
        public final boolean isSupported(Class<?> clazz) {
            // Uses the same rule as messageInfoFor, so a true result here means messageInfoFor
            // will find a factory.
            for (InfoFactory supported : factories) {
                if (supported.isSupported(clazz)) {
                    return true;
                }
            }
            return false;
        }
    }

}
