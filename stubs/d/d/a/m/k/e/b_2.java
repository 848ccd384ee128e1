// Stand-in for the image loader's drawable type under its obfuscated name; nothing calls it.
package d.d.a.m.k.e;

public class b_2 {
}
