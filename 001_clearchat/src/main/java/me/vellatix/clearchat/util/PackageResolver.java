package me.vellatix.clearchat.util;

/**
 * A package in which the reflection helpers look classes up by their simple names.
 */
public final class PackageResolver {

    private final String packageName;

    public PackageResolver(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The class named className in this package; ClassNotFoundException when there is none.
     */
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(packageName + "." + className);
    }
}
