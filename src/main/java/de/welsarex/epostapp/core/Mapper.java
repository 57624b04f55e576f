package de.welsarex.epostapp.core;

/**
 * Function interface to map values from its type to another type.
 *
 * @param <F> from type
 * @param <T> to type
 */
@FunctionalInterface
public interface Mapper<F, T>
{
    /**
     * Maps the values from its type to another type.
     *
     * @param value value
     * @return value converted
     */
    T map(F value);
}
