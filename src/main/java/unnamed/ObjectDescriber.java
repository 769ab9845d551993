/*
 * Appends a short tag for an object: the text null, or its simple class name followed by an
 * opening brace and the hex identity hash. When the simple name is empty, as for anonymous
 * classes, the part of the full name after the last dot is used, for example Outer$1 from
 * a.b.Outer$1.
 */
package unnamed;

public abstract class ObjectDescriber {
    public static void appendObjectInfo(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
            return;
        }

        String name = o.getClass().getSimpleName();
        if (name.length() <= 0) {
            name = o.getClass().getName();
            int lastDot = name.lastIndexOf('.');
            if (lastDot > 0) {
                name = name.substring(lastDot + 1);
            }
        }

        sb.append(name);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(o)));
    }
}
