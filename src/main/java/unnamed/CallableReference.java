/*
 * Builds Kotlin function references on FunctionReferenceImpl without a receiver, either from a
 * descriptor or from an explicit owner class and flags. A third constructor binds a receiver.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

public class CallableReference extends FunctionReferenceImpl {
    public CallableReference(int numParams,FunctionDescriptor descriptor,String methodName,String typeName){
        // The descriptor must also be a ClassHolder, which supplies the owner class. Flags become
        // 0 for a DisplayNamed descriptor and 1 otherwise.
        super(numParams, kotlin.jvm.internal.CallableReference.NO_RECEIVER,
                ((ClassHolder)descriptor).getValueClass(),methodName,typeName,
                descriptor instanceof DisplayNamed ? 0:1);
    }

    public CallableReference(int numParams ,Class<?> clasz, String methodName, String signature, int flags){

        super(numParams, kotlin.jvm.internal.CallableReference.NO_RECEIVER,
                clasz,methodName,signature,flags);
    }

    public CallableReference(int numParams,Object receiver,Class<?>clasz,String methodName,String typeName,int flags){
        super(numParams,receiver,clasz,methodName,typeName,flags);
    }
}
