/*
 * Builds a do-nothing implementation of a presenter's view interface: the interface is found by
 * reflection over the presenter's generic superclasses, and a dynamic proxy of it answers every
 * call with a default for the return type. findViewClass climbs the class chain, toRawClass turns
 * each type argument into a class, and implementsMvpView checks the MvpView ancestry; one shared
 * handler serves all proxies because it keeps no state.
 */
package com.simple.mvp;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: View 代理工厂
 */
final class ViewProxyFactory {

    private static final InvocationHandler handler = new DefaultReturnHandler();

    @SuppressWarnings("unchecked")
    public static <T extends MvpView> T createProxy(Object presenter) {
        Class<T> viewClass = findViewClass(presenter);
        if (viewClass != null) {
            return (T) Proxy.newProxyInstance(
                    viewClass.getClassLoader(),
                    new Class[] { viewClass },
                    handler);
        }

        return null;
    }

    /**
     * Returns the class itself, or the raw class of a parameterized type (List<String> gives
     * List); any other type, such as a type variable or wildcard, fails both checks and yields
     * null after the cast exception is logged.
     */
    private static Class<?> toRawClass(final Type type) {
        try {
            return (Class<?>) type;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ParameterizedType parameterizedType =
                (type instanceof ParameterizedType) ? (ParameterizedType) type : null;

        return parameterizedType != null ? ((Class<?>) parameterizedType.getRawType()) : null;
    }

    /**
     * Recurses through declared interfaces, so an interface reaching MvpView through any chain
     * counts; superclasses are not walked, which suffices because callers pass interfaces only.
     */
    private static boolean implementsMvpView(final Class<?> aClass) {
        if (aClass.equals(MvpView.class)) {
            return true;
        }

        final Class<?>[] interfaceClasses = aClass.getInterfaces();
        for (int i = 0; i < interfaceClasses.length; i++) {
            if (implementsMvpView(interfaceClasses[i])) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends MvpView> Class<T> findViewClass(Object presenter) {
        if (presenter == null) {
            return null;
        }

        try {
            Class<?> presenterClass = presenter.getClass();

            Class<T> viewClass = null;
            // Each pass climbs to the nearest class whose generic superclass has type arguments,
            // then takes the first argument that is an interface extending MvpView. If none
            // matches, the search moves one class up; past Object the superclass is null, the next
            // call throws, and the catch below reports it.
            while (viewClass == null) {
                Type superclass = presenterClass.getGenericSuperclass();
                while (!(superclass instanceof ParameterizedType)) {
                    presenterClass = presenterClass.getSuperclass();
                    superclass = presenterClass.getGenericSuperclass();
                }

                ParameterizedType parameterized = (ParameterizedType) superclass;
                Type[] actualTypeArguments = parameterized.getActualTypeArguments();
                for (int i = 0; i < actualTypeArguments.length; i++) {
                    Class<?> possibleViewClass = toRawClass(actualTypeArguments[i]);
                    if (possibleViewClass != null && possibleViewClass.isInterface() && implementsMvpView(possibleViewClass)) {
                        viewClass = (Class<T>) possibleViewClass;
                        break;
                    }
                }

                presenterClass = presenterClass.getSuperclass();
            }
            return viewClass;
        } catch (Throwable t) {
            throw new IllegalArgumentException(
                    "The generic type <V extends MvpView> must be the first generic type argument of class "
                            + presenter.getClass().getSimpleName()
                            + " (per convention). Otherwise we can't determine which type of View this Presenter coordinates.",
                    t
            );
        }
    }

    /**
     * 代理方法被调用时，返回其返回类型的默认值
     */
    static class DefaultReturnHandler implements InvocationHandler {

        /**
         * Maps each primitive return type, and String, to its zero value; void and every other
         * reference type are absent, so calls returning them get null.
         */
        static private final Map<Class<?>, Object> defaultValues;

        static {
            HashMap<Class<?>, Object> values = new HashMap<Class<?>, Object>() {{
                put(boolean.class, false);
                put(byte.class, (byte) 0);
                put(char.class, (char) 0);
                put(double.class, (double) 0);
                put(float.class, (float) 0);
                put(int.class, 0);
                put(long.class, (long) 0);
                put(short.class, (short) 0);
                put(String.class, ""); // add string to default map!!!
            }};
            // 不更改传递值，防止意外修改的情况
            defaultValues = Collections.unmodifiableMap(values);
        }

        public static <T> T defaultValue(final Class<T> aClass) {
            return (T) defaultValues.get(aClass);
        }

        @Override
        public Object invoke(final Object proxy,
                             final Method method,
                             final Object[] args) {
            // Logs every proxied call under an empty tag, then answers with the default: a boolean
            // method gives false, a String method gives an empty string.
            Log.e("", "### MvpViewInvocationHandler invoke -> " + method.getName());
            Class<?> returnType = method.getReturnType();
            return defaultValue(returnType);
        }
    }
}
