package com.evvolia.snake;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, formed by prefixing the app package com.evvolia.snake.
         */
        public static final String C2D_MESSAGE = "com.evvolia.snake.permission.C2D_MESSAGE";
    }
}
