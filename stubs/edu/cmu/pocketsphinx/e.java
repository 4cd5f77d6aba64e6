// Stand-in for the pocketsphinx recognition listener, under the one-letter names its implementer
// overrides: a speech engine, not rebuilt.
package edu.cmu.pocketsphinx;

public interface e {

    /** Speech has begun. */
    void a();

    /** A partial hypothesis. */
    void a(d hypothesis);

    /** The final hypothesis of a stopped search, or null when nothing was heard. */
    void b(d hypothesis);

    /** Speech has ended. */
    void c();

    /** The search timed out. */
    void b();

    /** The engine failed. */
    void a(Exception exception);
}
