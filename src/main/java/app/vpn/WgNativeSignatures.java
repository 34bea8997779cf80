/*
 * A table of native method names, each paired with its parameter type names and its return type
 * name. The types are written as Java type strings such as "int" and "java.lang.String".
 */
package app.vpn;

/**
 * Expected native methods: name mapped to (parameter types, return type).
 */
public abstract class WgNativeSignatures {
   /**
    * Typed as Object although it holds a Kotlin Map from String to Pair of List and String, so
    * readers must cast it. wgVersion's empty list means it takes no parameters.
    */
   public static final Object signatures = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{
           new kotlin.Pair("", new kotlin.Pair(kotlin.collections.CollectionsKt.listOf(new String[]{"java.lang.String", "int", "java.lang.String"}), "int")),
           new kotlin.Pair("wgTurnOff", new kotlin.Pair(kotlin.collections.CollectionsKt.listOf("int"), "void")),
           new kotlin.Pair("wgGetSocketV4", new kotlin.Pair(kotlin.collections.CollectionsKt.listOf("int"), "int")),
           new kotlin.Pair("wgGetSocketV6", new kotlin.Pair(kotlin.collections.CollectionsKt.listOf("int"), "int")),
           new kotlin.Pair("wgGetConfig", new kotlin.Pair(kotlin.collections.CollectionsKt.listOf("int"), "java.lang.String")),
           new kotlin.Pair("wgVersion", new kotlin.Pair(kotlin.collections.EmptyList.INSTANCE, "java.lang.String"))});
}
