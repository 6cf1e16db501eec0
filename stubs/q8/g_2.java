// Stand-in for the OAID SDK's id callback (not served): a gets the id, b the failure.
package q8;

public interface g_2 {
    void a(String oaid);

    void b(Exception e);
}
