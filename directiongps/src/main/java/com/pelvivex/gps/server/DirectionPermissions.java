/*
 * Decides whether a command source may use admin GPS commands. It tries the source's own
 * hasPermission level check first, then falls back to external permission systems keyed by player
 * UUID. If the first check fails, findPlayerUuid walks the source's fields to reach a player
 * object and read its UUID, and then isBukkitOperator and node consult Bukkit and LuckPerms. node
 * merges the two lookups into true, false, or null when neither system answered. Every reflective
 * failure is swallowed and treated as no answer or no access.
 */
package com.pelvivex.gps.server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.command.CommandSource;

/**
 * Resolves Direction GPS administrative access without adding a hard Bukkit or LuckPerms dependency.
 * Both are looked up by name and reflection when present.
 */
public final class DirectionPermissions {
    /**
     * admin checks this node together with the alternate directiongps.admin node, and either one
     * grants access.
     */
    public static final String ADMIN_NODE = "directiongps.command.admin";
    public static final String VIP_NODE = "directiongps.vip";
    public static final String VIP_PLUS_NODE = "directiongps.vip_plus";

    private DirectionPermissions() {
    }

    public static boolean admin(CommandSource source) {
        try {
            // The method is looked up by name at runtime. If the source has no public
            // hasPermission(int), the exception drops through to the UUID-based checks.
            Method hasPermission = source.getClass().getMethod("hasPermission", int.class);
            hasPermission.setAccessible(true);
            Object allowed = hasPermission.invoke(source, 2);
            // Only a literal Boolean.TRUE grants access here. A false result continues to the
            // external checks instead of denying.
            if (Boolean.TRUE.equals(allowed)) {
                return true;
            }
        } catch (final Exception ignored) {
            // Continue with external permission checks.
        }

        UUID uuid = findPlayerUuid(source);
        // With no player UUID, for example when no player object is reachable from the source,
        // access is denied.
        if (uuid == null) {
            return false;
        }
        if (isBukkitOperator(uuid)) {
            return true;
        }
        // A null from node, meaning neither system answered, counts as denied, the same as an
        // explicit false.
        return Boolean.TRUE.equals(node(uuid, ADMIN_NODE, "directiongps.admin"));
    }

    private static boolean isBukkitOperator(UUID uuid) {
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object player = bukkit.getMethod("getPlayer", UUID.class).invoke(null, uuid);
            // A null from getPlayer means Bukkit has no such player, which counts as not an
            // operator.
            if (player == null) {
                return false;
            }
            Method isOp = player.getClass().getMethod("isOp");
            isOp.setAccessible(true);
            return Boolean.TRUE.equals(isOp.invoke(player));
        } catch (final Exception ignored) {
            return false;
        }
    }

    public static Boolean node(UUID uuid, String... nodes) {
        final Boolean bukkit = checkBukkitPermission(uuid, nodes);
        final Boolean luckPerms = checkLuckPerms(uuid, nodes);
        // Any TRUE wins. Otherwise the result is null only when both lookups are null, so Bukkit
        // false with LuckPerms null gives FALSE, and both null gives null.
        return Boolean.TRUE.equals(bukkit) || Boolean.TRUE.equals(luckPerms)
                ? Boolean.TRUE
                : bukkit == null && luckPerms == null ? null : Boolean.FALSE;
    }

    private static Boolean checkBukkitPermission(UUID uuid, String... nodes) {
        try {
            final Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            final Object player = bukkit.getMethod("getPlayer", UUID.class).invoke(null, uuid);
            // Null here means Bukkit has no such player. That differs from false, which means the
            // player exists but holds none of the nodes.
            if (player == null) {
                return null;
            }
            final Method hasPermission = player.getClass().getMethod("hasPermission", String.class);
            hasPermission.setAccessible(true);
            // The nodes are OR-ed together: the first one granted returns true.
            for (final String node : nodes) {
                if ((Boolean) hasPermission.invoke(player, node)) {
                    return true;
                }
            }
            return false;
        } catch (final ClassNotFoundException unavailable) {
            return null;
        } catch (final Exception ignored) {
            return null;
        }
    }

    private static UUID findPlayerUuid(Object source) {
        if (source == null) {
            return null;
        }
        final Set<Object> visited = new HashSet<>();
        // The search goes at most 12 levels into nested fields, and the visited set stops cycles
        // between objects that refer to each other.
        final Object entity = findPlayerObject(source, visited, 12);
        if (entity == null) {
            return null;
        }
        try {
            // First it takes the value of any public no-argument method that returns a UUID, in
            // whatever order getMethods lists them. Failing that, it takes the first UUID field
            // found up the class chain.
            for (final Method method : entity.getClass().getMethods()) {
                if (method.getParameterTypes().length == 0 && method.getReturnType() == UUID.class) {
                    final Object value = method.invoke(entity);
                    if (value instanceof UUID) {
                        return (UUID) value;
                    }
                }
            }
            for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
                for (final Field field : type.getDeclaredFields()) {
                    if (field.getType() == UUID.class) {
                        field.setAccessible(true);
                        final Object value = field.get(entity);
                        if (value instanceof UUID) {
                            return (UUID) value;
                        }
                    }
                }
            }
        } catch (final Exception ignored) {
            return null;
        }
        return null;
    }

    private static Object findPlayerObject(Object value, Set<Object> visited, int depth) {
        // depth drops by one for each nested field, so a search that starts at 12 covers 13
        // levels, counting the source itself.
        if (value == null || depth < 0 || visited.contains(value)) {
            return null;
        }
        visited.add(value);
        final String name = value.getClass().getName();
        // Matching is by class-name suffix only, so no game class needs to be referenced at
        // compile time.
        if (name.endsWith("ServerPlayerEntity") || name.endsWith("EntityPlayerMP")) {
            return value;
        }
        // Declared fields of each class are scanned depth first, up to but excluding Object, and
        // the first player found anywhere wins.
        for (Class<?> type = value.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    final Object child = field.get(value);
                    final Object result = findPlayerObject(child, visited, depth - 1);
                    if (result != null) {
                        return result;
                    }
                } catch (final Exception ignored) {
                    // Continue scanning fields without making unrelated hierarchies fatal.
                }
            }
        }
        return null;
    }

    private static Boolean checkLuckPerms(UUID uuid, String... nodes) {
        try {
            // If the LuckPerms API class is missing, the system is treated as absent and reported
            // as null.
            final Class<?> providerClass = Class.forName("net.luckperms.api.LuckPermsProvider");
            final Object luckPerms = providerClass.getMethod("get").invoke(null);
            final Method getUserManager = luckPerms.getClass().getMethod("getUserManager");
            getUserManager.setAccessible(true);
            final Object userManager = getUserManager.invoke(luckPerms);
            final Method getUser = userManager.getClass().getMethod("getUser", UUID.class);
            getUser.setAccessible(true);
            final Object user = getUser.invoke(userManager, uuid);
            // A user not known to the user manager is reported as false, not null, so node treats
            // LuckPerms as having answered.
            if (user == null) {
                return false;
            }
            final Method getCachedData = user.getClass().getMethod("getCachedData");
            getCachedData.setAccessible(true);
            final Object cachedData = getCachedData.invoke(user);
            final Method getPermissionData = cachedData.getClass().getMethod("getPermissionData");
            getPermissionData.setAccessible(true);
            final Object permissionData = getPermissionData.invoke(cachedData);
            final Method checkPermission = permissionData.getClass().getMethod("checkPermission", String.class);
            checkPermission.setAccessible(true);
            for (final String node : nodes) {
                final Object result = checkPermission.invoke(permissionData, node);
                // Each node's result is turned into a boolean through its asBoolean method, and
                // the first true ends the loop.
                final Method asBoolean = result.getClass().getMethod("asBoolean");
                asBoolean.setAccessible(true);
                if ((Boolean) asBoolean.invoke(result)) {
                    return true;
                }
            }
            return false;
        } catch (final ClassNotFoundException unavailable) {
            return null;
        } catch (final Exception ignored) {
            return null;
        }
    }
}
