package pcsb;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.function.Executable;

/** Runs a test body on the Swing event thread and hands back its failure. */
final class Edt {

    static void run(Executable body) throws Throwable {
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                body.execute();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
