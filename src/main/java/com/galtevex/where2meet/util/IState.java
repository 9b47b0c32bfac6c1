/*
 * DualState supplies a TwoStateFakeActbarItem with a checked state and an action that receives the
 * item as caller.
 */
package com.galtevex.where2meet.util;

import com.galtevex.where2meet.actbar.TwoStateFakeActbarItem;

public interface IState {
    interface DualState {
        boolean getCheckedState();
        void execute(TwoStateFakeActbarItem caller);
    }
    
}
