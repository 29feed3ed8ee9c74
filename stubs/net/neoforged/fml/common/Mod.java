// Stand-in for the loader's @Mod annotation (the loader is not rebuilt): marks the class the loader constructs.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * NeoForge's dist element is missing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id, as declared in META-INF/neoforge.mods.toml. */
    String value();
}
