/*
 * Stand-in for VirtualAPK's Reflector (not available here): plain field reflection.
 */
package com.didi.virtualapk.utils;

import java.lang.reflect.Field;

public class Reflector {

    private final Object target;

    private Field field;

    private Reflector(Object target) {
        this.target = target;
    }

    public static Reflector with(Object target) {
        return new Reflector(target);
    }

    /**
     * This stub throws NoSuchFieldException, while VirtualAPK's Reflector reports lookup failures
     * as its own Reflector.ReflectedException.
     */
    public Reflector field(String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    public <R> R get() throws IllegalAccessException {
        return (R) field.get(target);
    }

    public Reflector set(Object value) throws IllegalAccessException {
        field.set(target, value);
        return this;
    }
}
