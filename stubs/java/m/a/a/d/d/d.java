// Stand-in for the Play services tasks library's completion listener, named as the code names it.
package m.a.a.d.d;

public interface d<T> {
    void onComplete(h<T> task);
}
