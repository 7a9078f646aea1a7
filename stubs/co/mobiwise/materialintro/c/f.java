/*
 * Stand-in for the MaterialIntroView library, which no registry here serves: the
 * focus shape enum, with only the value the app names.
 */
package co.mobiwise.materialintro.c;

public enum f {
	CIRCLE
}
