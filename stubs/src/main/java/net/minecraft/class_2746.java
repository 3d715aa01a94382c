package net.minecraft;

import java.util.List;
import java.util.Optional;

/** Stand-in for Minecraft's BooleanProperty (class_2746): a true/false block-state property. */
public class class_2746 extends class_2769<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected class_2746(String name) {
        super(name, Boolean.class);
    }

    /** of */
    public static class_2746 method_11825(String name) {
        return new class_2746(name);
    }

    @Override
    public List<Boolean> getValues() {
        return VALUES;
    }

    @Override
    public String method_11901(Boolean value) {
        return value.toString();
    }

    @Override
    public Optional<Boolean> method_11900(String name) {
        return switch (name) {
            case "true" -> Optional.of(true);
            case "false" -> Optional.of(false);
            default -> Optional.empty();
        };
    }
}
