// Ad SDK stand-in: adapter creator.
package o4;

public class k10
{
}
