package com.dalmeren.adventurersguild.registry;

import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;

/**
 * A registered object, exposed as a Supplier.
 */
public final class Reg<T> implements Supplier<T> {

    /**
     * Both fields are fixed at construction. value is whatever the registry returned at
     * registration.
     */
    private final class_2960 id;
    private final T value;

    private Reg(class_2960 id, T value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    public class_2960 getId() {
        return id;
    }

    /**
     * A DeferredRegister replacement bound to the mod namespace and a vanilla
     * registry, eager at {@code register} time.
     */
    public record Registrar<R>(class_2378<R> registry) {

        /**
         * The factory runs once, immediately, so this must be called before the registries freeze.
         * The id is always in the mod namespace.
         */
        public <T extends R> Reg<T> register(String name, Supplier<T> factory) {
            class_2960 id = class_2960.method_60655("adventurersguild", name);
            return new Reg<>(id, class_2378.method_10230(registry, id, factory.get()));
        }
    }
}
