/*
 * Joins objects across class loaders with reflection proxies. createInvocationHandlerFor wraps a
 * target object in a handler, and castToSuppLibClass builds a proxy of an interface around such a
 * handler. On each call through the proxy, dupeMethod finds the method of the same name and
 * parameter types in the target's own class loader, and that method is invoked on the target. The
 * proxy's interface and the target's class therefore only need to match by name. containsFeature
 * checks a feature name and accepts its ":dev" form on debuggable builds.
 */
package org.chromium.support_lib_boundary.util;

import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
* 工具类可帮助构建和管理动态代理处理程序。
*/
public class BoundaryInterfaceReflectionUtil {

    /**
     * 创建实现<c>iface</c>的动态代理；<c>handler</c>为空时返回空。
     *
     * @param iface 代理要实现的接口
     * @param handler 代理使用的<c>InvocationHandler</c>
     *
     * @return 动态创建的代理实例
     */
    public static <T> T castToSuppLibClass(
            @NonNull Class<T> iface, InvocationHandler handler) {
        // A null handler gives null instead of a proxy, so a missing object stays null on the
        // other side.
        if (handler == null) return null;
        // 创建动态通信接口实体
        return iface.cast(Proxy.newProxyInstance(BoundaryInterfaceReflectionUtil.class.getClassLoader(),
                new Class<?>[] {iface}, handler));
    }

    /**
     * 创建把调用转发给<c>value</c>的<c>InvocationHandler</c>；<c>value</c>为空时返回空。
     */
    public static InvocationHandler createInvocationHandlerFor(Object value) {
        if (value == null) return null;
        return new DelegatingInvocationHandler(value);
    }

    public static Method dupeMethod(Method method, ClassLoader targetClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // 在目标类加载器中查找同名同参数的方法
        final Class<?> targetClass =
                Class.forName(method.getDeclaringClass().getName(), true, targetClassLoader);
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
        // Any other lookup throws NoSuchMethodException.
        return targetClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
    }

    private static boolean isDebuggable() {
        // Only the eng and userdebug build types count as debuggable.
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    // 调试版本中也接受带 ":dev" 后缀的特性
    public static boolean containsFeature(Collection<String> actualFeatures, String feature) {
        return actualFeatures.contains(feature)
                || (isDebuggable() && actualFeatures.contains(feature + ":dev"));
    }

    private static class DelegatingInvocationHandler implements InvocationHandler {
        private final Object delegate;

        public DelegatingInvocationHandler(@NonNull Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // 使用目标对象的类加载器获取目标方法
            ClassLoader targetClassLoader = delegate.getClass().getClassLoader();
            try {
                return dupeMethod(method, targetClassLoader).invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the exception so the caller sees the target's own exception, not the
                // reflection wrapper.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // A failed lookup or access becomes an unchecked exception that names the method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
