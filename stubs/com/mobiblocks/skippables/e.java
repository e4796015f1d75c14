/*
 * Stand-in for the Skippables ad request (obfuscated name): c() gives its builder, whose a(test)
 * sets the test flag and a() builds the request.
 */
package com.mobiblocks.skippables;

public class e {
    final boolean test;

    private e(boolean test) {
        this.test = test;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private boolean test;

        public Builder a(boolean test) {
            this.test = test;
            return this;
        }

        public e a() {
            return new e(test);
        }
    }
}
