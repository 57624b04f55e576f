package de.welsarex.epostapp.core;

/**
 * Mapper interface with reverse-mapping support.
 *
 * @param <F> from type
 * @param <T> to type
 */
public interface ReverseMapper<F, T> extends Mapper<F, T>
{
    /**
     * Maps the value back from the to type to the from type.
     *
     * @param toValue value
     * @return value converted
     */
    F reverseMap(T toValue);
}
