/*
 * Value object for a method signature: name, parameter type list, return type and static flag.
 * `equals`, `hashCode` and `toString` cover all four fields. Parameter lists compare with
 * `ArrayList.equals`, so element order matters. The list is stored as given, so changing it later
 * changes equality and hash.
 */
package app.vpn;

import app.common.HashCombiner;

import java.util.ArrayList;

public final class  NativeSignature {

  public final String name;
  public final ArrayList parameterTypes;
  public final String returnType;
  public final boolean isStatic;

  public NativeSignature(String str, ArrayList arrayList, String str2, boolean z) {
    this.name = str;
    this.parameterTypes = arrayList;
    this.returnType = str2;
    this.isStatic = z;
  }

  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof NativeSignature) {
        NativeSignature nativeSignature = (NativeSignature) obj;
        if (this.name.equals(nativeSignature.name) && this.parameterTypes.equals(nativeSignature.parameterTypes) && this.returnType.equals(nativeSignature.returnType) && this.isStatic == nativeSignature.isStatic) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public final int hashCode() {
    int hashCode = this.name.hashCode();
    // Folds the name and the parameter list, each step multiplied by 31, then combines the return
    // type through `HashCombiner`. The static flag's hash is added last.
    return Boolean.hashCode(this.isStatic) + HashCombiner.combine((this.parameterTypes.hashCode() + (hashCode * 31)) * 31, 31, this.returnType);
  }

  public final String toString() {
    return "NativeSignature(name=" + this.name + ", parameterTypes=" + this.parameterTypes + ", returnType=" + this.returnType + ", isStatic=" + this.isStatic + ")";
  }
}
