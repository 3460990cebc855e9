// Stand-in for the part of Fabric Loader that hands the mods' mixin configs to the Mixin library
// and transforms classes as they load (defining the classes Mixin generates); used because the
// loader can't be had here. Runs as a Java agent (-javaagent: the stubs jar).
package net.fabricmc.loader.impl;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private static final Set<String> DEFINED = new HashSet<>();

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : FabricLoader.getInstance().mixinConfigs()) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.redefineModule(ClassLoader.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class, ProtectionDomain.class);
        defineClass.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/")
                    || name.startsWith("com/sun/") || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/asm/")) {
                    return null;
                }
                String className = name.replace('/', '.');
                try {
                    byte[] mixed = FlatClassPathMixinService.transformer().transformClassBytes(className, className, bytes);
                    if (mixed != bytes) defineSyntheticClasses(loader, domain, mixed, defineClass);
                    return mixed;
                } catch (Throwable failure) {
                    // The JVM ignores a transformer's exception and loads the class unmixed; a mixin that fails to apply stops the game instead.
                    failure.printStackTrace(new PrintStream(new FileOutputStream(FileDescriptor.err), true));
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    // Mixin generates classes no class path holds (a mixin's anonymous classes); those the mixed class names are defined beside it.
    private static synchronized void defineSyntheticClasses(ClassLoader loader, ProtectionDomain domain, byte[] mixed, Method defineClass) throws ReflectiveOperationException {
        Set<String> names = new HashSet<>();
        new ClassReader(mixed).accept(new ClassRemapper(new ClassNode(), new Remapper() {
            @Override
            public String map(String name) {
                names.add(name);
                return name;
            }
        }), 0);
        for (String name : names) {
            if (loader.getResource(name + ".class") != null || !DEFINED.add(name)) continue;
            byte[] generated = FlatClassPathMixinService.transformer().generateClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'));
            if (generated != null) defineClass.invoke(loader, name.replace('/', '.'), generated, 0, generated.length, domain);
        }
    }
}
