// Stand-in for the consent form SDK's request parameters, named as the code names them.
package m.a.a.e;

public class d {
    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
