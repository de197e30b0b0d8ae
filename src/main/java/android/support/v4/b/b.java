package android.support.v4.b;

public interface b {
    void a(a_2 bytes, Object local);
}
