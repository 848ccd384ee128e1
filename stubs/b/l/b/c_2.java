// Stand-in for the support library's DialogFragment under its obfuscated name: the framework's
// DialogFragment does the work.
package b.l.b;

public class c_2 extends android.app.DialogFragment {
}
