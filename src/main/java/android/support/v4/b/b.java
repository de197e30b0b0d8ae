package android.support.v4.b;

public interface b {
    void a(android.support.v4.content.Loader bytes, Object local);
}
