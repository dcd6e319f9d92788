/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.dalredex.trainingattention2.provider;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
