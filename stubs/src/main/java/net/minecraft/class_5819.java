package net.minecraft;

/** Stand-in for Minecraft's Random (class_5819): a seeded, deterministic source of random numbers. */
public interface class_5819 {
    /** create: seeded from the clock. */
    /** create: the same seed always gives the same numbers. */
    static class_5819 method_43049(long seed) {
        return new Seeded(seed);
    }

    /** nextInt: from 0 (included) to {@code bound} (excluded). */
    int method_43048(int bound);

    /** nextLong */
    long method_43055();

    /** nextFloat: from 0 (included) to 1 (excluded). */
    float method_43057();

    /** nextDouble: from 0 (included) to 1 (excluded). */
    double method_43058();

    /** The stand-in's one implementation, over {@link java.util.Random}'s linear congruential generator. */
    final class Seeded implements class_5819 {
        private final java.util.Random random;

        Seeded(long seed) {
            this.random = new java.util.Random(seed);
        }

        @Override
        public int method_43048(int bound) {
            if (bound <= 0) {
                throw new IllegalArgumentException("Bound must be positive: " + bound);
            }
            return random.nextInt(bound);
        }

        @Override
        public long method_43055() {
            return random.nextLong();
        }

        @Override
        public float method_43057() {
            return random.nextFloat();
        }

        @Override
        public double method_43058() {
            return random.nextDouble();
        }
    }
}
