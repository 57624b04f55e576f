/*
 * Holds one value that is built on first request from an argument-taking creator and then shared
 * across threads.
 */
package de.welsarex.epostapp.filetypes;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class SafeLazy<T, A> {
   /**
    * Volatile so that the unlocked first read in get sees a value that another thread has finished
    * publishing.
    */
   private volatile T value;
   private Function1<? super A, ? extends T> creator;

   public SafeLazy(Function1<? super A, ? extends T> creator) {
      Intrinsics.checkParameterIsNotNull(creator, "creator");
      this.creator = creator;
   }

   // Creates the value once with double-checked locking and releases the creator afterwards.
   public final T get(A argument) {
      T current = this.value;
      if(current != null) {
         return current;
      }

      T created;
      synchronized(this) {
         created = this.value;
         if(created == null) {
            Function1<? super A, ? extends T> factory = this.creator;
            if(factory == null) {
               Intrinsics.throwNpe();
            }

            // If the creator throws, value and creator stay unchanged and a later call tries
            // again. Once a value exists, later arguments are ignored. The creator must return
            // non-null, because a null result clears the creator without storing a value.
            created = factory.invoke(argument);
            this.value = created;
            this.creator = null;
         }
      }

      return created;
   }
}
