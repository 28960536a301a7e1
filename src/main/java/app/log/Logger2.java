/*
 * Tagged logging contract at four levels; only error also carries a Throwable.
 */
package app.log;

public interface Logger2 {

    void debug(String tag, String message);

    void error(Throwable throwable, String tag, String message);

    void info(String tag, String message);

    void warning(String tag, String message);
}
