// Stand-in for OkHttp's Call interface under its obfuscated name.
package i;

public interface d_2 {
}
