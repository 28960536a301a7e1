package app.di.component

/**
 * Marks a fragment that gets its dependencies injected when it is created (see
 * CrashReporter.FragmentCallbacks).
 */
interface Titled
