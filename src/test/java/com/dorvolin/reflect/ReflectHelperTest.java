package com.dorvolin.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorvolin.template.util.ReflectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ReflectHelperTest {
    static class Target {
        private final String name;

        private Target(String name) {
            this.name = name;
        }

        private String hello(int n) {
            return name + n;
        }
    }

    @Test
    public void nativeLookupsReachPrivateMembersAndMissingOnesThrow() throws Exception {
        // The constructor, method and field are all private and setAccessible is never called
        // here, so ReflectHelper must make them accessible itself.
        Target t = (Target) ReflectHelper.getDeclaredConstructor(Target.class, new Class[]{String.class}).newInstance("a");
        assertEquals("a7", ReflectHelper.getDeclaredMethod(Target.class, "hello", new Class[]{int.class}).invoke(t, 7));
        Field field = ReflectHelper.getDeclaredField(Target.class, "name");
        // name is final, yet the write must land, since hello then begins with "b".
        field.set(t, "b");
        assertEquals("b", t.hello(0).substring(0, 1));
        try {
            ReflectHelper.getDeclaredMethod(Target.class, "missing", new Class[0]);
            fail();
        } catch (NoSuchMethodException expected) {
        }
        try {
            ReflectHelper.getDeclaredField(Target.class, "missing");
            // A missing field must throw exactly NoSuchFieldException, neither wrapped nor a
            // subclass.
            fail();
        } catch (Exception expected) {
            assertEquals(NoSuchFieldException.class, expected.getClass());
        }
    }

    @Test
    public void copyFieldsBetweenUnrelatedClassesCopiesNothing() throws Exception {
        Random other = new Random(1);
        ReflectUtil.copyFields(new Target("a"), other); // both extend Object only
        // Random(1)'s first int is unchanged, which proves copyFields wrote none of its seed
        // state.
        assertEquals(new Random(1).nextInt(), other.nextInt());
    }
}
