/*
 * Declares an empty class with no fields or methods.
 */
package in.welratec.ptrack.extra;

public class MyLocation{
}
