/*
 * Builds flat float arrays for a face mesh from an OBJ text asset, ready to draw as separate
 * triangles. The constructor reads "v", "vn" and "f" lines into lists, then walks the face indices
 * in groups of four. For each group it copies six corners' positions, scaled down by 50, into
 * vertices and the matching normals into normals. addFaceIndices turns faces with more than four
 * corners into such groups, and the two copy helpers each write one three-float corner and return
 * the next write offset. All work happens in the constructor, and the arrays are final afterwards.
 */
package app.face;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class FaceMeshLoader {
    public final float[] normals;
    public final float[] vertices;

    /**
     * Only IOException is caught; a malformed number, a missing field or an out-of-range index
     * throws out of the constructor.
     */
    public FaceMeshLoader(Context context) {
        Vector positions = new Vector();
        Vector normalData = new Vector();
        Vector faceIndices = new Vector();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("Regula/face.obj")));
            String lineData;
            while ((lineData = reader.readLine()) != null) {
                String[] split = lineData.split(" ");
                String tag = split[0];
                // 65535 marks a tag that matches none of the three kinds, so comment lines and
                // other OBJ records are skipped.
                char lineType = 65535;
                // 102, 118 and 3768 are the String hash codes of "f", "v" and "vn"; the equals
                // check guards against another tag sharing one of those hashes.
                int hashCode = tag.hashCode();
                if (hashCode != 102) {
                    if (hashCode != 118) {
                        if (hashCode == 3768 && tag.equals("vn")) {
                            lineType = 1;
                        }
                    } else if (tag.equals("v")) {
                        lineType = 0;
                    }
                } else if (tag.equals("f")) {
                    lineType = 2;
                }
                if (lineType == 0) {
                    positions.add(Float.valueOf(split[1]));
                    positions.add(Float.valueOf(split[2]));
                    positions.add(Float.valueOf(split[3]));
                } else if (lineType == 1) {
                    normalData.add(Float.valueOf(split[1]));
                    normalData.add(Float.valueOf(split[2]));
                    normalData.add(Float.valueOf(split[3]));
                } else if (lineType == 2) {
                    // A tag plus more than four corners gives more than five tokens; otherwise the
                    // next four tokens are taken as one group, so a face must list at least four
                    // corners.
                    if (split.length > 5) {
                        addFaceIndices(split, faceIndices);
                    } else {
                        faceIndices.add(split[1]);
                        faceIndices.add(split[2]);
                        faceIndices.add(split[3]);
                        faceIndices.add(split[4]);
                    }
                }
            }
        } catch (IOException ignored) {
            // A read error keeps whatever was parsed before it
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        int size = faceIndices.size();
        // Each group of four indices becomes two triangles, six corners of three floats each,
        // hence 18 floats per group.
        normals = new float[(size / 4) * 18];
        vertices = new float[(size / 3) * 18];
        int vertexOffset = 0;
        for (int index = 0; index < faceIndices.size() && index + 3 <= faceIndices.size(); index += 4) {
            String[] corner1 = ((String) faceIndices.get(index)).split("/");
            String[] corner2 = ((String) faceIndices.get(index + 1)).split("/");
            String[] corner3 = ((String) faceIndices.get(index + 2)).split("/");
            String[] corner4 = ((String) faceIndices.get(index + 3)).split("/");
            // OBJ indices start at 1, and field 0 is the position index, parsed as a short, so
            // values above 32767 fail. Example: corner "5/2/7" gives (5 - 1) * 3 = 12, the
            // position floats at 12..14.
            int v1 = (Short.valueOf(corner1[0]).shortValue() - 1) * 3;
            int v2 = (Short.valueOf(corner2[0]).shortValue() - 1) * 3;
            int v3 = (Short.valueOf(corner3[0]).shortValue() - 1) * 3;
            int v4 = (Short.valueOf(corner4[0]).shortValue() - 1) * 3;
            // The innermost call runs first, and each returns offset + 3, so one group advances
            // vertexOffset by 18.
            vertexOffset = copyVertices(copyVertices(copyVertices(copyVertices(copyVertices(copyVertices(vertexOffset, v1, positions), v2, positions), v3, positions), v1, positions), v3, positions), v4, positions);
        }
        int normalOffset = 0;
        // Normals follow the same corners as the vertices, (a,b,c) and (a,c,d). Each corner must
        // be in v/t/n form, because the normal index is read from field 2.
        for (int index = 0; index < faceIndices.size(); index += 4) {
            String[] corner1 = ((String) faceIndices.get(index)).split("/");
            String[] corner2 = ((String) faceIndices.get(index + 1)).split("/");
            String[] corner3 = ((String) faceIndices.get(index + 2)).split("/");
            String[] corner4 = ((String) faceIndices.get(index + 3)).split("/");
            // With corner "5/2/7", field 2 gives (7 - 1) * 3 = 18, the normal floats at 18..20.
            int n1 = (Short.valueOf(corner1[2]).shortValue() - 1) * 3;
            int n2 = (Short.valueOf(corner2[2]).shortValue() - 1) * 3;
            int n3 = (Short.valueOf(corner3[2]).shortValue() - 1) * 3;
            int n4 = (Short.valueOf(corner4[2]).shortValue() - 1) * 3;
            normalOffset = copyNormals(copyNormals(copyNormals(copyNormals(copyNormals(copyNormals(normalOffset, n1, normalData), n2, normalData), n3, normalData), n1, normalData), n3, normalData), n4, normalData);
        }
    }

    // Breaks a face with more than four corners into groups of four indices
    private static void addFaceIndices(String[] parts, Vector vector) {
        // For n corners this fans out from the first corner, two corners a step, so each quad
        // (first, i, i+1, i+2) covers two triangles of the polygon; an odd last step repeats the
        // final corner.
        int i = 2;
        // Example with parts = f 1 2 3 4 5: i = 2 adds 1 2 3 4, i = 4 adds 1 4 5 5 because min(6,
        // 5) picks the last corner, then 7 is not below 6 and the loop stops.
        while (i + 1 < parts.length) {
            vector.add(parts[1]);
            vector.add(parts[i]);
            vector.add(parts[i + 1]);
            vector.add(parts[Math.min(i + 2, parts.length - 1)]);
            i += 2;
        }
    }

    /**
     * Normals are copied unscaled; index is a float offset already multiplied by 3.
     */
    private int copyNormals(int offset, int index, Vector source) {
        this.normals[offset] = ((Float) source.get(index)).floatValue();
        this.normals[offset + 1] = ((Float) source.get(index + 1)).floatValue();
        this.normals[offset + 2] = ((Float) source.get(index + 2)).floatValue();
        return offset + 3;
    }

    private int copyVertices(int offset, int index, Vector source) {
        float[] target = this.vertices;
        // Dividing by 50 shrinks every coordinate, so a position of 25 becomes 0.5.
        target[offset] = ((Float) source.get(index)).floatValue() / 50.0f;
        target[offset + 1] = ((Float) source.get(index + 1)).floatValue() / 50.0f;
        target[offset + 2] = ((Float) source.get(index + 2)).floatValue() / 50.0f;
        return offset + 3;
    }
}
