/*
 * Draws every active domain as a translucent sphere centred on its world position, once per frame
 * after translucent blocks. Each domain gets two counter-rotating textured starfield shells and an
 * untextured blue shell, built as UV spheres of triangles. The render method sets the blend, cull
 * and depth state once, loops over the domains, and restores the state at the end. The sphere
 * helpers rely on that state. The textured helper swaps in a texture shader and puts the
 * position-colour shader back when it is done, so the shell draw that follows still matches its
 * buffer format.
 */
package cn.obnevio.astralstasis.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
public final class DomainRenderer {
    /**
     * This image is wrapped around both starfield layers, with u running around the longitude and
     * v running from pole to pole.
     */
    private static final ResourceLocation STARFIELD = ResourceLocation.fromNamespaceAndPath(
            "astralstasis", "textures/effect/celestial_dome.png"
    );

    private DomainRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // 在半透明方块之后单独渲染领域球壳，关闭深度写入，结束后再把 depthMask 恢复，避免影响后续渲染状态。
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        // The whole game tick plus the partial tick below gives a smooth time value, so growth and
        // rotation don't step once per tick.
        long gameTime = minecraft.level.getGameTime();
        float delta = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = event.getCamera();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the sphere faces can be seen from both inside and outside the domain.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // With LEQUAL depth testing, terrain in front of the sphere still hides it.
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(false);
        // This position-colour shader is the state that drawShell relies on. drawTexturedStarfield
        // switches away from it and then sets it back.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        PoseStack pose = event.getPoseStack();
        Vec3 cameraPos = camera.getPosition();
        for (ClientDomains.ClientDomain domain : ClientDomains.active(gameTime)) {
            pose.pushPose();
            // The level pose stack at this stage is relative to the camera, so the domain centre
            // is moved by subtracting the camera position.
            pose.translate(domain.center().x - cameraPos.x, domain.center().y - cameraPos.y, domain.center().z - cameraPos.z);
            // age counts ticks since the domain started and left counts ticks until it ends. Both
            // include the partial tick.
            float age = gameTime - domain.startGameTime() + delta;
            float left = domain.endGameTime() - gameTime - delta;
            float grow = Mth.clamp(age / 12f, 0f, 1f);
            // Ease-out curve 1-(1-t)^2 over the first 12 ticks. At age 6, t=0.5 gives grow=0.75,
            // so the radius reaches 75% halfway through. A negative age clamps to 0, which gives a
            // zero radius.
            grow = 1f - (1f - grow) * (1f - grow);
            // fade stays at 1 until the last 12 ticks, then falls linearly to 0. For example,
            // left=3 gives 0.25. At or after the end, alpha is 0.
            float fade = Mth.clamp(left / 12f, 0f, 1f);
            float radius = domain.radius() * grow;
            // 视觉分为三层：两层反向旋转的纹理星空球和略暗的冷色外壳，都是半透明的，避免变成实心球遮挡视线。
            pose.mulPose(Axis.YP.rotationDegrees(age * 0.055f));
            // Slightly inside the full radius, which keeps this layer from sharing depth with the
            // shell.
            drawTexturedStarfield(pose.last().pose(), radius * 0.994f, 0.465f * fade, 1f, 1f, 1f);
            // These rotations stack on top of the first one. The second layer is tilted 17° and
            // spins the other way at 0.092° per tick on top of the shared spin.
            pose.mulPose(Axis.XP.rotationDegrees(17f));
            pose.mulPose(Axis.YP.rotationDegrees(-age * 0.092f));
            // A violet tint at low alpha. The radius of 0.982 keeps it apart from the first layer
            // at 0.994.
            drawTexturedStarfield(pose.last().pose(), radius * 0.982f, 0.12f * fade, 0.62f, 0.46f, 1f);
            // The shell uses the same accumulated pose as the second layer, so it also tilts and
            // turns.
            drawShell(pose.last().pose(), radius, 0.035f * fade, age);
            pose.popPose();
        }
        RenderSystem.depthMask(true);
        // Cull and blend are put back to their defaults for the render passes that follow.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Builds a 24×48 UV sphere as 2304 triangles (6912 vertices) and draws it in one call with the
     * starfield texture. The RGB values tint the texture and alpha scales its transparency. When
     * it finishes, the shader is back to position-colour.
     */
    private static void drawTexturedStarfield(Matrix4f matrix, float radius, float alpha, float red, float green, float blue) {
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, STARFIELD);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_TEX_COLOR);
        int lat = 24, lon = 48;
        // 将 2D 星图映射到球面：纬度负责上下，经度负责绕轴一圈。UV 使用倒置的纬度，是为了和 PNG 的纹理坐标方向保持一致。
        for (int i = 0; i < lat; i++) {
            // Latitude runs from -π/2 at the bottom pole to π/2 at the top pole, in lat equal
            // bands.
            double a0 = -Math.PI / 2d + Math.PI * i / lat;
            double a1 = -Math.PI / 2d + Math.PI * (i + 1) / lat;
            float v0 = 1f - i / (float) lat;
            float v1 = 1f - (i + 1) / (float) lat;
            for (int j = 0; j < lon; j++) {
                // Longitude covers 0 to 2π. The last column's u1 of 1 meets the first column's u0
                // of 0, so the texture seam sits at longitude 0.
                double b0 = Math.PI * 2d * j / lon;
                double b1 = Math.PI * 2d * (j + 1) / lon;
                float u0 = j / (float) lon;
                float u1 = (j + 1) / (float) lon;
                // Each cell is two triangles, (a0,b0)(a1,b0)(a1,b1) and (a0,b0)(a1,b1)(a0,b1).
                // Their winding has no effect because culling is off.
                texturedVertex(buffer, matrix, radius, a0, b0, u0, v0, alpha, red, green, blue);
                texturedVertex(buffer, matrix, radius, a1, b0, u0, v1, alpha, red, green, blue);
                texturedVertex(buffer, matrix, radius, a1, b1, u1, v1, alpha, red, green, blue);
                texturedVertex(buffer, matrix, radius, a0, b0, u0, v0, alpha, red, green, blue);
                texturedVertex(buffer, matrix, radius, a1, b1, u1, v1, alpha, red, green, blue);
                texturedVertex(buffer, matrix, radius, a0, b1, u1, v0, alpha, red, green, blue);
            }
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
    }

    /**
     * Converts from spherical to Cartesian: y=sin(lat) and the ring radius is cos(lat). For
     * example, lat=0, lon=0 gives (r,0,0) and lat=π/2 gives the pole (0,r,0). Note that alpha
     * comes before the colour in the parameters but is passed last to setColor.
     */
    private static void texturedVertex(BufferBuilder buffer, Matrix4f matrix, float radius, double lat, double lon, float u, float v, float alpha, float red, float green, float blue) {
        float y = (float) Math.sin(lat);
        float xz = (float) Math.cos(lat);
        buffer.addVertex(matrix, radius * xz * (float) Math.cos(lon), radius * y, radius * xz * (float) Math.sin(lon))
                .setUv(u, v).setColor(red, green, blue, alpha);
    }

    /**
     * A coarser 14×32 sphere with per-vertex colour and no texture. It needs the position-colour
     * shader to already be bound, which render and drawTexturedStarfield make sure of.
     */
    private static void drawShell(Matrix4f matrix, float radius, float alpha, float age) {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        int lat = 14, lon = 32;
        // 外壳使用三角形+低透明度来表达穹顶深度，不依赖单面剔除。
        for (int i = 0; i < lat; i++) {
            double a0 = -Math.PI / 2d + Math.PI * i / lat;
            double a1 = -Math.PI / 2d + Math.PI * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                double b0 = Math.PI * 2d * j / lon;
                double b1 = Math.PI * 2d * (j + 1) / lon;
                vertex(buffer, matrix, radius, a0, b0, alpha, age);
                vertex(buffer, matrix, radius, a1, b0, alpha, age);
                vertex(buffer, matrix, radius, a1, b1, alpha, age);
                vertex(buffer, matrix, radius, a0, b0, alpha, age);
                vertex(buffer, matrix, radius, a1, b1, alpha, age);
                vertex(buffer, matrix, radius, a0, b1, alpha, age);
            }
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, float radius, double lat, double lon, float alpha, float age) {
        float y = radius * (float) Math.sin(lat);
        float xz = (float) Math.cos(lat);
        float x = radius * xz * (float) Math.cos(lon);
        float z = radius * xz * (float) Math.sin(lon);
        // shimmer ranges from 0.24 to 1.0. The sine pattern drifts across the sphere by 0.035 rad
        // per tick of age.
        float shimmer = 0.62f + 0.38f * (float) Math.sin(lon * 4d + lat * 7d + age * 0.035d);
        // Blue always dominates. shimmer=1 gives (0.18, 0.46, 0.94) and shimmer=0.24 gives about
        // (0.10, 0.28, 0.77).
        buffer.addVertex(matrix, x, y, z).setColor(0.08f + 0.10f * shimmer, 0.22f + 0.24f * shimmer, 0.72f + 0.22f * shimmer, alpha);
    }

    private static void drawAuroraBands(Matrix4f matrix, float radius, float age, float fade) {
        RenderSystem.lineWidth(3f);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR);
        int steps = 96;
        for (int band = 0; band < 5; band++) {
            double lat = -0.72d + band * 0.36d + Math.sin(age * 0.025d + band) * 0.045d;
            for (int i = 0; i < steps; i++) {
                double a0 = Math.PI * 2d * i / steps;
                double a1 = Math.PI * 2d * (i + 1) / steps;
                bandVertex(buffer, matrix, radius, lat, a0, band, fade);
                bandVertex(buffer, matrix, radius, lat, a1, band, fade);
            }
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void bandVertex(BufferBuilder buffer, Matrix4f matrix, float radius, double lat, double lon, int band, float fade) {
        float y = radius * (float) Math.sin(lat);
        float xz = (float) Math.cos(lat);
        float x = radius * xz * (float) Math.cos(lon);
        float z = radius * xz * (float) Math.sin(lon);
        float mix = band / 4f;
        buffer.addVertex(matrix, x, y, z).setColor(0.25f + 0.55f * mix, 0.78f - 0.30f * mix, 1f, 0.34f * fade);
    }

    private static void drawStars(Matrix4f matrix, float radius, float age, float fade) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.lineWidth(3.4f);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR);
        // 用固定种子在球面上均匀分布星点，并给每颗星加入随时间变化的闪烁因子。
        long seed = 0x5a17_c0deL;
        int count = 180;
        for (int i = 0; i < count; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            double lon = ((seed >>> 16) & 0xffffL) / 65535d * Math.PI * 2d;
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            double lat = Math.asin((((seed >>> 16) & 0xffffL) / 32767.5d) - 1d);
            float pulse = 0.45f + 0.55f * Mth.sin(age * 0.12f + i * 1.73f);
            float length = 0.045f + (i % 7 == 0 ? 0.11f : 0f);
            float y = radius * (float) Math.sin(lat);
            float xz = (float) Math.cos(lat);
            float x = radius * xz * (float) Math.cos(lon);
            float z = radius * xz * (float) Math.sin(lon);
            // 每颗星是一条很短的横线（每三颗再加一条竖线），而不是 billboard 模型。
            buffer.addVertex(matrix, x - length, y, z).setColor(0.65f, 0.84f, 1f, pulse * fade);
            buffer.addVertex(matrix, x + length, y, z).setColor(0.92f, 0.75f, 1f, pulse * fade);
            if (i % 3 == 0) {
                buffer.addVertex(matrix, x, y - length, z).setColor(0.72f, 0.60f, 1f, pulse * fade);
                buffer.addVertex(matrix, x, y + length, z).setColor(0.80f, 0.95f, 1f, pulse * fade);
            }
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }
}
