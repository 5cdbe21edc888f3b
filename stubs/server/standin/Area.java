/* Stand-in backend: one area's endpoints (see StandInServer.areas()). */
package standin;

public interface Area {
    /** Registers the area's endpoints with s.on(path, handler). */
    void register(StandInServer s);
}
