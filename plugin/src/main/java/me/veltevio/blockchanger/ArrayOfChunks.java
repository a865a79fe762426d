/*
 * An ArrayList of Bukkit chunks given its own type name, adding no members.
 */
package me.veltevio.blockchanger;

import java.util.ArrayList;

import org.bukkit.Chunk;

class ArrayOfChunks extends ArrayList<Chunk> {
}
