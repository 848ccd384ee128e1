// Stand-in for the image loader's request listener under its obfuscated name; nothing calls it.
package d.d.a.q;

public interface c_2<A, B> {
}
