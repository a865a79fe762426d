/*
 * A concrete ChunkData list type that Gson reads and writes the saved chunk list through.
 */
package me.veltevio.blockchanger;

import java.util.ArrayList;

public class ChunksArray extends ArrayList<ChunkData> {
}
