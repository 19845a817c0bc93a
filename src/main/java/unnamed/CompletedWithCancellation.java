/*
 * Immutable pair of a result value and a callback taking a Throwable, compared by value. equals
 * uses Kotlin's null-aware Intrinsics.areEqual on both fields, and hashCode combines them as
 * resultHash * 31 + callbackHash with 0 for a null result, so equal pairs hash alike.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedWithCancellation
{
    public final Object result;
    public final Function1<Throwable, KotlinUnit> onCancellation;
    
    public CompletedWithCancellation(final Object result, final Function1<? super Throwable, KotlinUnit> onCancellation) {
        this.result = result;
        // The wildcard parameter type is narrowed by an unchecked cast so the field can store it.
        this.onCancellation = (Function1<Throwable, KotlinUnit>)onCancellation;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedWithCancellation)) {
            return false;
        }
        final CompletedWithCancellation completedWithCancellation = (CompletedWithCancellation)obj;
        return Intrinsics.areEqual(this.result, completedWithCancellation.result) && Intrinsics.areEqual(this.onCancellation, completedWithCancellation.onCancellation);
    }
    
    @Override
    public int hashCode() {
        final Object result = this.result;
        int hashCode;
        if (result == null) {
            hashCode = 0;
        }
        else {
            hashCode = result.hashCode();
        }
        return hashCode * 31 + this.onCancellation.hashCode();
    }
    
    @Override
    public String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ')';
    }
}
