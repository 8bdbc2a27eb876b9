/*
 * Pairs an int code with a value of any type; both are set once in the constructor and only read
 * afterwards.
 */
package com.nd.android.lesson.view.base;

import com.nd.sdp.imapp.fix.Hack;

public class TaggedValue<T>
{
    private int code;

    private T value;

    public TaggedValue(int code, T value)
    {
        this.code = code;
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getCode()
    {
        return code;
    }

    public T getValue()
    {
        return value;
    }
}
