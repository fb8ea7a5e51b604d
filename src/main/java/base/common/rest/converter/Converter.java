package base.common.rest.converter;

/**
 * Turns a whole response (S) into the app's data (T).
 */
public interface Converter<T, S> {
    T parseArray(S source);
}
